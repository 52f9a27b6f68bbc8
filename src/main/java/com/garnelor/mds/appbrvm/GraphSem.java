package com.garnelor.mds.appbrvm;

/**
 * Line chart of one company's price series over the last week: GraphFyear's chart, posted to
 * Config.URL_GRAP_WEEK.
 */
public class GraphSem extends GraphFyear {

    public GraphSem() {}

    public GraphSem(String id) {
        super(id);
    }

    @Override
    String address() {
        return Config.URL_GRAP_WEEK;
    }
}
