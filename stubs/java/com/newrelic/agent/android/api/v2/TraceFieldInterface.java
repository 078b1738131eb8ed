// Stand-in for the New Relic agent (not served by the registry): an empty marker interface.
package com.newrelic.agent.android.api.v2;

public interface TraceFieldInterface {
}
