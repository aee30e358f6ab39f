package hlhj.fhp.burst.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of Contents.LIST: one page of reports, and the banners.
 */
public class BurstListBean {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;
        public List<BannerBean> banner;

        public static class BannerBean {
            public String banner_img;
        }

        /**
         * One report; source_type 0 text, 1 images, 2 video (source holds the paths), create_at in
         * epoch seconds.
         */
        public static class ListBean implements Serializable {
            /**
             * Serializable so a report can ride in an Intent extra, as the image viewer's "data"
             * does.
             */
            public int id;
            public String head_pic;
            public String member_nickname;
            public String member_name;
            public int laud_num;
            public String address;
            /**
             * Seconds, not milliseconds: multiply by 1000 before making a java.util.Date.
             */
            public long create_at;
            public String content;
            public int is_laud;
            /**
             * Tells how source is read: 1 as image paths, 2 as a video.
             */
            public int source_type;
            public List<String> source;
            public String video_thumb;
            public List<CommentBean> comment;

            /**
             * member_* name who replies, one_* whom (or, with no member_name, who comments).
             */
            public static class CommentBean implements Serializable {
                /**
                 * Must stay Serializable: ListBean carries a list of these, and one
                 * non-serializable element makes writing the whole report fail.
                 */
                public int id;
                public String member_name;
                public String member_nickname;
                public String one_member_name;
                public String one_member_nickname;
                public String one_content;
                public String content;
            }
        }
    }
}
