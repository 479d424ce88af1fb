// Stand-in for the old ad library (not served by any registry): a request carries nothing.
package com.google.ads;

public class AdRequest {
}
