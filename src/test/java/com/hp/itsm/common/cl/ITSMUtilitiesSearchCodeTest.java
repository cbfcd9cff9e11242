/*
 * Checks the search-code and capitalisation string helpers of ITSMUtilities.
 */
package com.hp.itsm.common.cl;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ITSMUtilitiesSearchCodeTest {

    @Test
    void searchCodesDropBlanksUnderscoresAndPercentAndUpperCase() {
        // Blanks, underscores and percent signs drop out and the rest is upper-cased; null stays
        // null.
        assertEquals("ABCD", ITSMUtilities.toSearchcode("ab_c %d"));
        assertEquals("ABCD", ITSMUtilities.stringToSearchcode("ab_c %d"));
        assertNull(ITSMUtilities.toSearchcode(null));
        assertEquals("Service desk", ITSMUtilities.toInitCap("service desk"));
    }
}
