package com.garnelor.mds.appbrvm;

/**
 * Line chart of one bond's price series over the last month: GraphFyear's chart, posted to
 * Config.URL_GRAP_OBMONTH.
 */
public class ObligGraphMois extends GraphFyear {

    public ObligGraphMois() {}

    public ObligGraphMois(String id) {
        super(id);
    }

    @Override
    String address() {
        return Config.URL_GRAP_OBMONTH;
    }
}
