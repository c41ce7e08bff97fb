// Stand-in for AMap's RideRouteResult (com.amap.api:search): only the type of a route callback the
// app ignores.
package com.amap.api.services.route;

public class RideRouteResult {
}
