/*
 * Checks a URL string by its host: the result is true when the last dot-separated label of the
 * host is "tk", else false. signature_category does not change the outcome.
 */
package com.belvitia.classes;

import java.net.URI;
import java.net.URISyntaxException;

public class WBClass {

    public static boolean verify(String url, final String signature_category){

        final Boolean result[] = {false};

        try {
            final URI uri = new URI(url);
            final String domain = uri.getHost();
            // A URL with no host gives an empty array and so false. A URISyntaxException is
            // caught, leaving the result false.
            final String pieces[]  = domain != null ? domain.split("\\.") : new String[0];
            if (pieces.length > 0 && pieces[pieces.length - 1].equals("tk")) {
                result[0] = true;
            }
        }catch (URISyntaxException ex){}

        return result[0];
    }
}
