package com.fentavo.praiabingo2.notificationicon;

/**
 * Wrapper class for access to resources.
 */
public final class R {

    private R() {}  // Preventing instantiation. It's a wrapper.

    /**
     * Specific class for drawable resources.
     */
    public static final class drawable {
        private drawable() {}  // Preventing instantiation. It's a wrapper.

        // The icon which will be shown in the notification bar.
        public static final int notification_icon_default = 0x7f070092;
    }

    /**
     * Specific class for XML resources.
     */
    public static final class xml {

        private xml() {}  // Preventing instantiation. It's a wrapper.

        public static final int provider_paths = 0x7f110000;
    }
}
