package com.pelletia.message.filter;

/**
 * Removes HTML tags, comments and character entities from a text, leaving its words (a message's plain
 * description).
 */
public class ClearUpHtmlTagFilter implements StringFilter {

    public String filter(String input, FilterContext context) {
        if (input == null) {
            return "";
        }
        return input.replaceAll("(?s)<!--.*?-->", "").replaceAll("(?s)<[^>]*>", "")
                .replaceAll("&nbsp;", " ").replaceAll("&[a-zA-Z]+;|&#[0-9]+;", "");
    }
}
