/*
 * Checks Expression.parse through value, which binds the variable to a constant x and evaluates
 * once: operator precedence, left-to-right subtraction, functions, nested argument lists, overflow
 * of a factorial, and text that must not parse.
 */
package expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ExpressionTest {

  static double value(String text, double x) throws SyntaxException {
    return Expression.parse(text, () -> x).getValue();
  }

  @Test
  public void evaluatesPrecedenceFunctionsAndTheVariable() throws SyntaxException {
    assertEquals(Math.sin(1), value("1*sin(1)", 0), 1e-12);
    assertEquals(14, value("2+3*4", 0), 1e-12);
    // Left to right gives (8-3)-2 = 3; grouping from the right would give 7.
    assertEquals(3, value("8-3-2", 0), 1e-12);
    assertEquals(9, value("x^2", 3), 1e-12);
    assertEquals(2, value("-1+x", 3), 1e-12);
  }

  @Test(timeout = 10000)
  public void aFactorialPastTheDoubleRangeIsInfinite() throws SyntaxException {
    // The timeout fails the case if reaching infinity for an argument of Integer.MAX_VALUE takes
    // over ten seconds.
    assertEquals(Double.POSITIVE_INFINITY, value("fact(x)", Integer.MAX_VALUE), 0);
  }

  @Test
  public void aGroupAfterACommaKeepsItsOwnArguments() throws SyntaxException {
    assertEquals(2, value("min(5,max(1,2))", 0), 1e-12);
    assertEquals(1, value("max(1,sin(2))", 0), 1e-12);
    // A parenthesised argument after the comma must still count as atan2's second argument.
    assertEquals(Math.atan2(1, 2), value("atan2(1,(2))", 0), 1e-12);
    assertEquals(3, value("max(min(1,2),3)", 0), 1e-12);
  }

  @Test
  public void rejectsInputThatDoesNotParse() {
    for (String text : new String[] {"abc", "2+", "1)", "1.2.3", "."}) {
      try {
        // No variable supplier is given, so each text must be refused by parse itself.
        Expression.parse(text, null);
        fail(text + " parsed");
      } catch (SyntaxException expected) {
      }
    }
  }
}
