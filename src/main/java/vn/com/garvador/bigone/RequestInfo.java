/*
 * Carries a request's text and code, with timeoutMs set to 4000 on creation.
 */
package vn.com.garvador.bigone;

public final class RequestInfo
{
    public int code;
    public String text;
    public int timeoutMs;
    
    public RequestInfo(final MessageBox messageBox, final String text, final int code) {
        this.text = text;
        this.code = code;
        this.timeoutMs = 4000;
    }
}
