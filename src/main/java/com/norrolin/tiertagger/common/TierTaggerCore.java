/*
 * Holds the mod's shared logger, named TierTagger; nothing can instantiate the class.
 */
package com.norrolin.tiertagger.common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TierTaggerCore {

    public static final Logger LOGGER = LoggerFactory.getLogger("TierTagger");

    private TierTaggerCore() {
    }
}
