/*
 * Answers the HTTP connection manager's per-route limit with one fixed number for every route,
 * whatever its host or scheme.
 */
package com.qualara.sdk;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

/**
 * The per-route connection limit of the client's pool: one ad server may use the whole total of 5.
 */
final class ConnectionsPerRoute implements ConnPerRoute {

    ConnectionsPerRoute(AdClient client) {
    }

    public int getMaxForRoute(HttpRoute route) {
        return 5;
    }
}
