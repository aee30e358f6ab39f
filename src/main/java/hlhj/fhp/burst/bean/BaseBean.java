package hlhj.fhp.burst.bean;

/**
 * The burst API's plain answer: code 1 = done, 500 = not signed in.
 */
public class BaseBean {
    /**
     * Only code is mapped; any other field of the answer is dropped.
     */
    public int code;
}
