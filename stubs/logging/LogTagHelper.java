// Stand-in for Play services' GmsLogger (logging.LogTagHelper): only built with a tag.
package logging;

public class LogTagHelper {

    public LogTagHelper(String tag) {
    }
}
