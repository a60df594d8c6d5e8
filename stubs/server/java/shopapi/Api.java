// Stands in for one PHP script of the shop API: answers its acts from the stand-in's state.
package shopapi;

interface Api {
    /** The answer's info; throws Fail for a refusal. */
    Object act(String act, Req r);

    /** A refusal: answered as result "fail" with msg (and code, info where the app reads them). */
    class Fail extends RuntimeException {
        final String code;
        final Object info;

        Fail(String msg) {
            this(msg, null, null);
        }

        Fail(String msg, String code, Object info) {
            super(msg);
            this.code = code;
            this.info = info;
        }
    }
}
