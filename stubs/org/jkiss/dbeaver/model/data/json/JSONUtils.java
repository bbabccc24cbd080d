// Stand-in for the host program: reads values of a JSON object held as a map.
package org.jkiss.dbeaver.model.data.json;

import java.util.Map;

import org.jkiss.utils.CommonUtils;

public class JSONUtils {

    public static boolean getBoolean(Map<String, Object> map, String name) {
        return CommonUtils.toBoolean(map.get(name));
    }
}
