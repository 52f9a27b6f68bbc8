package com.garnelor.mds.appbrvm;

/**
 * Line chart of one bond's price series over the last year: GraphFyear's chart, posted to
 * Config.URL_GRAP_OBYEAR.
 */
public class ObligGraphOyear extends GraphFyear {

    public ObligGraphOyear() {}

    public ObligGraphOyear(String id) {
        super(id);
    }

    @Override
    String address() {
        return Config.URL_GRAP_OBYEAR;
    }
}
