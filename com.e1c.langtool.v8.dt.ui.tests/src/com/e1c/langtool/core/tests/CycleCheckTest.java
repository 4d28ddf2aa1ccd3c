package com.e1c.langtool.core.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.langtool.v8.dt.TranslationProperties;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * {@link TranslationProperties#checkCycleRefs(Map, String, String)}: a fill-up pair that closes no cycle through the
 * language is accepted (the refusal is tried by the translation property page's test).
 */
class CycleCheckTest
{
    /** en is filled from ru, fr from en; de and it are filled from each other. */
    private static final Map<String, String> FILLUP = Map.of("en", "ru", "fr", "en", "de", "it", "it", "de"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

    /** Filling es from fr: the chain fr, en, ru ends without reaching es. */
    @Test
    void pairWithoutACycleIsAccepted()
    {
        // es has no entry of its own. The chain from fr runs fr, en, ru, and ru has no entry, so
        // the walk stops without meeting es.
        assertTrue(TranslationProperties.checkCycleRefs(FILLUP, "es", "fr")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** Filling ru from de: the chain de, it, de runs into a cycle that ru is not part of, and the check ends. */
    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void pairLeadingIntoACycleWithoutTheLanguageIsAccepted()
    {
        // The timeout runs in a separate thread. A check that kept walking the de/it loop would
        // never return, so it is abandoned after 10 seconds.
        assertTrue(TranslationProperties.checkCycleRefs(FILLUP, "ru", "de")); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
