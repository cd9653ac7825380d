package unnamed;

/**
 * A JSON post that Httpmanagers keeps back to send later. Httpmanagers only declares the queue of
 * them; posts are sent at once through its request clients.
 */
public class DelayedJsonPost {
}
