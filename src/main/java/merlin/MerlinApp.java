package merlin;

/**
 * A plain stand-in for the model editor application, which is not part of this library. The paste
 * actions are handed one and pass it on; nothing here reads from it.
 */
public class MerlinApp
{
}
