/*
 * Cannot be instantiated from outside and declares no other members.
 */
package mobi.welrano.accelerator.basiclib.utils;

public class ServiceGenerator {
    private ServiceGenerator() {
    }
}
