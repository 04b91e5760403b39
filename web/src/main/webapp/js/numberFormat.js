/* Numbers as people type them: thousands separated by commas. */
var NumberFormat = {
    /** The number without its separators: "1,234.5" gives "1234.5". */
    parse: function (text) {
        return String(text).replace(/,/g, '');
    }
};
