/*
 * Holds a numeric action id and its argument array together with a target screen.
 */
package vn.com.garvador.bigone;

/**
 * Action id with its arguments and target screen
 */
public final class PendingAction {

    private int actionId;
    private Object[] args;
    public BaseScreen target;

    public PendingAction(BaseScreen screen, int action, Object[] params, BaseScreen targetScreen) {
        actionId = action;
        args = params;
        target = targetScreen;
    }

    /**
     * Package-level static accessors that read the private id and arguments of a given action.
     */
    static Object[] getArgs(PendingAction pending) {
        return pending.args;
    }

    static int getActionId(PendingAction pending) {
        return pending.actionId;
    }
}
