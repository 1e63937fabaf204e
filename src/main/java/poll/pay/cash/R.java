package poll.pay.cash;

public final class R {

    private R() {
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;

        private mipmap() {
        }
    }

    public static final class layout {
        public static int list = 0x7f0b0031;

        private layout() {
        }
    }

    public static final class style {
        public static int AppBaseTheme = 0x7f100008;

        public static int AppTheme = 0x7f100009;

        public static int PollfishTheme = 0x7f100137;

        public static int SplashTheme = 0x7f10019a;

        private style() {
        }
    }

    public static final class color {
        public static int colorAccent = 0x7f050032;

        public static int colorPrimary = 0x7f050033;
        public static int colorPrimaryDark = 0x7f050034;
        public static int splash = 0x7f05025c;
        private color() {
        }
    }

    public static final class drawable {
        public static int splash = 0x7f0700b5;
        public static int splash0 = 0x7f0700b6;
        private drawable() {
        }
    }

    public static final class id {
        public static int list = 0x7f0800e4;

        private id() {
        }
    }

    public static final class integer {
        public static int rate_days_until_prompt = 0x7f090036;

        public static int rate_uses_until_prompt = 0x7f090037;

        private integer() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0f001d;
        public static int coins = 0x7f0f0026;
        public static int default_web_client_id = 0x7f0f003b;
        public static int firebase_database_url = 0x7f0f0044;
        public static int gcm_defaultSenderId = 0x7f0f0045;
        public static int google_api_key = 0x7f0f0046;
        public static int google_app_id = 0x7f0f0047;
        public static int google_crash_reporting_api_key = 0x7f0f0048;
        public static int google_storage_bucket = 0x7f0f0049;
        public static int project_id = 0x7f0f00aa;
        public static int rate = 0x7f0f00ab;
        public static int rate_cancel = 0x7f0f00ac;
        public static int rate_later = 0x7f0f00ad;
        public static int rewarded = 0x7f0f00ae;

        private string() {
        }
    }

    public static final class xml {
        public static int domain_whitelist = 0x7f120001;
        public static int network_security_config = 0x7f120005;
        private xml() {}
    }
}
