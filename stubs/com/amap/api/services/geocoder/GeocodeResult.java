// Stand-in for AMap's GeocodeResult (com.amap.api:search): only the type of the forward-geocoding
// callback, which the app never asks for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
