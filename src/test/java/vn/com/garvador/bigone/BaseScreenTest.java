package vn.com.garvador.bigone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

public class BaseScreenTest {

    /** A screen whose state is one number, given back by getArgs and taken by resume. */
    static final class PageScreen extends BaseScreen {
        int page;
        Object[] resumedWith;

        PageScreen(int id) {
            screenId = id;
        }

        public void paint(Graphics g) {
        }

        public Object[] getArgs() {
            return new Object[] { new Integer(page) };
        }

        public void resume(Object[] args) {
            resumedWith = args;
            page = ((Integer) args[0]).intValue();
            AppMain.showScreen(this, 2);
        }
    }

    private PageScreen list;
    private PageScreen detail;

    @Before
    public void start() {
        list = new PageScreen(1);
        detail = new PageScreen(2);
        AppMain.currentScreen = null;
        BaseScreen.switchTo(list, 0);
    }

    /** Forward stores the screen left and close replays it; a new page of the same screen stores nothing; mode 0 starts a new history. */
    @Test
    public void historyOfScreens() {
        list.page = 3;
        BaseScreen.switchTo(detail, 1);
        BaseScreen.switchTo(detail, 1);
        assertEquals(1, BaseScreen.history.size());
        assertSame(BaseScreen.history.lastElement(), detail.pendingAction);
        list.page = 7;
        detail.close();
        assertSame(list, AppMain.currentScreen);
        assertEquals(3, list.page);
        assertEquals(0, BaseScreen.history.size());

        BaseScreen.switchTo(detail, 1);
        BaseScreen.switchTo(list, 0);
        assertEquals(0, BaseScreen.history.size());
    }
}
