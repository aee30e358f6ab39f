/*
 * Holds API paths for use with the shared base URL, the geocoder address and the last known
 * coordinates, all as process-wide fields.
 */
package hlhj.fhp.burst

import com.pelnelix.ventures.config.TMServerConfig

object Contents {
    val COMMENT = "/hlhjburst/api/public_comment"
    val PUB_STORY = "/hlhjburst/api/report"
    val LIST = "/hlhjburst/api/report_list"
    val DETAIL = "/hlhjburst/api/comment_detail"
    val MYBURST = "/hlhjburst/api/my_report"
    val DIANZAN = "/hlhjburst/api/laud"
    val UPLOAD = "/hlhjburst/api/upload"
    val QNVIDEO="/hlhjburst/api/qiniu"
    /**
     * Starts from TMServerConfig.BASE_URL and is replaced by BurstUtil.setBase.
     */
    var PUBLICK_URL = TMServerConfig.BASE_URL
    var UPLOAD_FILE ="/api/Upload/fileUpload"
    var loctionUrl ="http://api.map.baidu.com/geocoder"

    /**
     * Both stay null until assigned.
     */
    var Lat :Double?=null
    var Long:Double?=null
}
