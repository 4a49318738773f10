/*
 * Holds an identifier, a data string and a dependency list kept as raw text that is split on
 * demand.
 */
package pl.welrelix.dlibra.web.fw.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ResourceInfo {

    private String id = "";

    private String data = "";

    private String depends = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDepends(String depends) {
        this.depends = depends;
    }

    public List<String> getDependencies() {
        List<String> dependencies = new ArrayList<String>();
        // Both commas and semicolons separate names and empty tokens are dropped, so "a,,b;c"
        // yields [a, b, c]. Spaces are kept, and the default empty string yields an empty list.
        StringTokenizer st = new StringTokenizer(depends, ",;");
        while (st.hasMoreTokens()) {
            dependencies.add(st.nextToken());
        }
        return dependencies;
    }

    @Override
    public String toString() {
        return "Id: " + id + " | Dependencies: " + depends;
    }
}
