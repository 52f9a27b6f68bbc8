package com.garnelor.mds.appbrvm;

/**
 * Line chart of one company's price series over the last month: GraphFyear's chart, posted to
 * Config.URL_GRAP_MONTH.
 */
public class GraphMois extends GraphFyear {

    public GraphMois() {}

    public GraphMois(String id) {
        super(id);
    }

    @Override
    String address() {
        return Config.URL_GRAP_MONTH;
    }
}
