/*
 * Plain JUnit tests, with no Robolectric runner, for UrlUtils' static string checks. isValidUrl
 * wants a full address with a scheme. isDomainOnly accepts a bare host but not one carrying a
 * scheme, and plain words pass neither check.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the search box and the browser rest on to turn typed text into an address. */
public class UrlUtilsTest {

    @Test
    public void typedTextBecomesAnAddressOrASearch() {
        // A full address is opened as typed; a bare domain is normalised; words are searched.
        assertTrue(UrlUtils.isValidUrl("https://example.com/a?b=1"));
        assertFalse(UrlUtils.isDomainOnly("https://example.com"));
        assertTrue(UrlUtils.isDomainOnly("www.example.com"));
        assertEquals("https://www.example.com", UrlUtils.normalizeUrl("http://www.example.com//"));
        assertFalse(UrlUtils.isValidUrl("cats and dogs"));
        assertFalse(UrlUtils.isDomainOnly("cats and dogs"));
        // The browser compares addresses without their query.
        assertEquals("https://example.com/p", UrlUtils.stripQuery("https://example.com/p?x=1"));
    }
}
