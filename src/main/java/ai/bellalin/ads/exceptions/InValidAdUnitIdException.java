package ai.bellalin.ads.exceptions;

/**
 * Thrown when an ad is created with an empty or malformed ad-unit id.
 */
public class InValidAdUnitIdException extends RuntimeException {
    public InValidAdUnitIdException() {
        super("Invalid ad unit id");
    }
}
