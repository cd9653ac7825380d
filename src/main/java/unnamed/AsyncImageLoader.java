package unnamed;

/**
 * Background picture loader of the chat session list. The session adapter only declares one and
 * shows its pictures with HeadImgWeight; pictures of messages go through {@link ImageSourceUtils}.
 */
public class AsyncImageLoader {
}
