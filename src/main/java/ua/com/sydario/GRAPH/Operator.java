/*
 * Holds one template's connection settings in public fields, and toString returns only the name,
 * so anything that renders it through toString shows just that.
 */
package ua.com.sydario.GRAPH;

public class Operator {

    public String opname;
    public String ip1;
    public String socket1;
    public String ip2;
    public String socket2;
    public String apn;
    public String gprs;

    public Operator(String opname,String ip1,String socket1,String ip2,String socket2,String apn,String gprs) {
        this.opname = opname;this.ip1 = ip1;this.socket1 = socket1;this.ip2 = ip2;this.socket2 = socket2;this.apn = apn;this.gprs = gprs;
    }

    @Override
    public String toString() {
        return opname;
    }
}
