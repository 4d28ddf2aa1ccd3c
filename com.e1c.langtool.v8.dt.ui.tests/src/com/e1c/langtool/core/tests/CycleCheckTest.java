package com.e1c.langtool.core.tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.langtool.v8.dt.TranslationProperties;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * {@link TranslationProperties#checkCycleRefs(Map, String, String)}: a fill-up pair must not close a cycle.
 */
class CycleCheckTest
{
    /** en is filled from ru, fr from en. */
    private static final Map<String, String> FILLUP = Map.of("en", "ru", "fr", "en", "de", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

    @Test
    void pairThatClosesACycleIsRejected()
    {
        assertFalse(TranslationProperties.checkCycleRefs(FILLUP, "ru", "fr")); //$NON-NLS-1$ //$NON-NLS-2$
        assertFalse(TranslationProperties.checkCycleRefs(FILLUP, "ru", "en")); //$NON-NLS-1$ //$NON-NLS-2$
        assertFalse(TranslationProperties.checkCycleRefs(FILLUP, "en", "en")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    void pairWithoutACycleIsAccepted()
    {
        assertTrue(TranslationProperties.checkCycleRefs(FILLUP, "de", "fr")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(TranslationProperties.checkCycleRefs(FILLUP, "ru", "de")); //$NON-NLS-1$ //$NON-NLS-2$
        assertTrue(TranslationProperties.checkCycleRefs(FILLUP, "fr", "ru")); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
