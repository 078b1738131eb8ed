// Stand-in for the New Relic agent (not served by the registry): passes the call through.
package com.newrelic.agent.android.instrumentation;

import org.json.JSONObject;

public class JSONObjectInstrumentation {
  public static String toString(JSONObject object) {
    return object.toString();
  }
}
