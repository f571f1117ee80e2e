/**
 * Holds a header string and a body string, set in the constructor and returned by the two getters.
 */
public class Pair {

    private String header = "";
    private String body = "";

    public Pair(String header_, String body_) {
        header = header_;
        body = body_;

    }

    public String getHeader() {
        return header;

    }

    public String getBody() {
        return body;

    }

}
