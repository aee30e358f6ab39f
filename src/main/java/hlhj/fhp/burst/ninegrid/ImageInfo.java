/*
 * A serializable pair of one grid image's thumbnail URL and full-size URL.
 */
package hlhj.fhp.burst.ninegrid;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String thumbnailUrl;
    public String bigImageUrl;
}
