package html

object LinkImageHtml {
    @JvmStatic
    fun buildLinkImage(
        linkUrl: String,
        imageUrl: String,
        width: String = "100%",
        height: String = "100%"
    ): String {
        // Every argument, including width and height, is escaped before it is inserted.
        return String.format(
            "<a href='%s'><img src='%s' width='%s' height='%s'></a>",
            escapeAttribute(linkUrl),
            escapeAttribute(imageUrl),
            escapeAttribute(width),
            escapeAttribute(height)
        )
    }

    /**
     * Single quotes must become &#39; because the template wraps every attribute in single quotes.
     * An empty value yields an empty attribute.
     */
    private fun escapeAttribute(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            when (c) {
                '&' -> sb.append("&amp;")
                '<' -> sb.append("&lt;")
                '>' -> sb.append("&gt;")
                '"' -> sb.append("&quot;")
                '\'' -> sb.append("&#39;")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }
}
