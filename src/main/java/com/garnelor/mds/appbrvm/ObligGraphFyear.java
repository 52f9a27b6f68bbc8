package com.garnelor.mds.appbrvm;

/**
 * Line chart of one bond's price series over five years: GraphFyear's chart, posted to
 * Config.URL_GRAP_OBFYEAR.
 */
public class ObligGraphFyear extends GraphFyear {

    public ObligGraphFyear() {}

    public ObligGraphFyear(String id) {
        super(id);
    }

    @Override
    String address() {
        return Config.URL_GRAP_OBFYEAR;
    }
}
