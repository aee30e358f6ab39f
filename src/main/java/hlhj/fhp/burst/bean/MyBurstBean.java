package hlhj.fhp.burst.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of Contents.MYBURST: one page of the signed-in user's reports.
 */
public class MyBurstBean {
    public int code;
    public List<DataBean> data;

    /**
     * Serializable so a report can be put in an Intent. It only mirrors BurstListBean's ListBean
     * and is not a subclass, so code taking a ListBean cannot take it.
     */
    public static class DataBean implements Serializable {
        public int id;
        public String head_pic;
        public String iconName;
        public String member_nickname;
        public String member_name;
        public String content;
        public int laud_num;
        public String address;
        /** Epoch seconds. */
        public String create_at;
        public int is_laud;
        public int source_type;
        public List<String> source;
        public String video_thumb;
        public List<CommentBean> comment;

        /** The same comment as in the public list. */
        public static class CommentBean extends BurstListBean.DataBean.ListBean.CommentBean {
        }
    }
}
