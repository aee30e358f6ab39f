package com.pelnelix.ventures.tm_discover.pojo;

import java.util.List;

/**
 * Body of getIndexList: the plates of a discover page.
 */
public class Plates {
    public List<Plate> plateList;

    /**
     * Gson fills a plate by field name; any absent key stays null.
     */
    public static class Plate {
        /** "weather", "banner", or another template that lists its services. */
        public String templateName;
        public String plateName;
        public TemplateConf templateConf;
        /**
         * May be null; PagerGridViewBinder treats null as no services.
         */
        public List<Service> serviceLists;
    }

    public static class TemplateConf {
        /** "jgg" shows the services as nine-grid cells. */
        public String style;
    }

    public static class Service {
        public String name;
        public String icon;
        public String url;
        public String plateName;
        public boolean isLoc;
    }
}
