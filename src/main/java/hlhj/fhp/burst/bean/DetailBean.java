package hlhj.fhp.burst.bean;

import java.util.List;

/**
 * Answer of Contents.DETAIL: every comment of one report.
 */
public class DetailBean {
    public int code;
    public DataBean data;

    public static class DataBean {
        public List<CommentBean> comment;

        public static class CommentBean {
            public int id;
            public String head_pic;
            public String user_nickname;
            public String content;
            /** Epoch seconds. */
            public String create_at;
            /** The comment this one answers, or null. */
            public CommentBean p_comment;
        }
    }
}
