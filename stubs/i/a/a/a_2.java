// Stand-in for a runtime-permission library that is not served here: marks a method to run once
// every permission of the request code is granted.
package i.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface a_2 {
    int value();
}
