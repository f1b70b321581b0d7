package merlin;

/** Text for the user. English is the only language. */
public class Intl
{
    public static String intl(String s)
    {
        return s;
    }
}
