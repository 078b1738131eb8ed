// Stand-in for the New Relic agent (not served by the registry): passes the call through.
package com.newrelic.agent.android.instrumentation;

import org.json.JSONArray;

public class JSONArrayInstrumentation {
  public static String toString(JSONArray array) {
    return array.toString();
  }
}
