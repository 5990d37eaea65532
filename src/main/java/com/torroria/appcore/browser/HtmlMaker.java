package com.torroria.appcore.browser;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public final class HtmlMaker {
    private HtmlMaker() {
    }

    /** Wraps an HTML fragment in a whole mobile page; images shrink to the screen width. */
    public static String buildHtml(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
                + "<style>img{max-width:100%;height:auto}body{word-wrap:break-word}</style>"
                + "</head><body>" + (body == null ? "" : body) + "</body></html>";
    }
}
