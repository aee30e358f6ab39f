package hlhj.fhp.burst.bean;

/**
 * Reply of Contents.QNVIDEO: a Qiniu upload token, the upload URL and the CDN address.
 */
public class QnBean {
    public int code;
    public DataBean data;

    public static class DataBean {
        /**
         * Gson leaves a field absent from the reply null, and data itself is null when the reply
         * has none.
         */
        public String token;
        public String url;
        public String cdn;
    }
}
