package expression;

import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import ui.Environment;

/**
 * An expression object that represents an expression tree.
 */
public class Expression implements Value {
	/**
	 * Binary operators, constants, and functions
	 * The arrangement of this list into contiguous
	 * subintervals is important for the code to function.
	 */
	static final int SMALLBINARY = 0;
	static final int PLUS = 0;
	static final int MINUS = 1;
	static final int MULT = 2;
	static final int DIV = 3;
	static final int POW = 4;			// ^
	static final int LARGEBINARY = 9;
	
	static final int SMALLSPECIAL = 10;
	static final int LEFTPAREN = 10;	// (
	static final int RIGHTPAREN = 11;	// )
	static final int COMMA = 12;		// ,
	static final int MARK = 13;
	static final int LARGESPECIAL = 19;
		
	static final int SMALLBASIC = 20;
	static final int X = 20;		// x
	static final int E = 21;
	static final int PI = 22;
	static final int RAND = 23;
	static final int CONST = 24;
	static final int VALUE = 25;
	static final int LARGEBASIC = 29;
	
	static final int SMALLMULTI = 50;
	static final int ATAN2 = 50;
	static final int MAX = 51;
	static final int MIN = 52;
	static final int LARGEMULTI = 60;
	
	static final int SMALLFUNCTION = 100;
	static final int SIN = 100;
	static final int SQRT = 101;
	static final int FACT = 102;
	static final int LN = 103;
	static final int COS = 104;
	static final int TAN = 105;
	static final int EXP = 106;
	static final int ATAN = 107;
	static final int ACOS = 108;
	static final int ASIN = 109;
	static final int ABS = 110;
	static final int SGN = 111;
	static final int FLOOR = 112;
	static final int CEIL = 113;
	static final int LARGEFUNCTION = 200;
	
	/**
	 * Hashtable of token types and their integer representations
	 */
	static Hashtable tokens = new Hashtable();
	
	static {
	    tokens.put("+", new Integer(PLUS));
	    tokens.put("-", new Integer(MINUS));
	    tokens.put("*", new Integer(MULT));
	    tokens.put("/", new Integer(DIV));
	    tokens.put("^", new Integer(POW));
	    tokens.put("(", new Integer(LEFTPAREN));
	    tokens.put(")", new Integer(RIGHTPAREN));
	    tokens.put(",", new Integer(COMMA));

	    tokens.put("x", new Integer(X));
	    tokens.put("e", new Integer(E));
	    tokens.put("pi", new Integer(PI));
	    tokens.put("rand", new Integer(RAND));
	    
	    tokens.put("atan2", new Integer(ATAN2));
	    tokens.put("max", new Integer(MAX));
	    tokens.put("min", new Integer(MIN));
	    
	    tokens.put("sin", new Integer(SIN));
	    tokens.put("sqrt", new Integer(SQRT));
	    tokens.put("fact", new Integer(FACT));
	    tokens.put("ln", new Integer(LN));
	    tokens.put("cos", new Integer(COS));
	    tokens.put("tan", new Integer(TAN));
	    tokens.put("exp", new Integer(EXP));
	    tokens.put("atan", new Integer(ATAN));
	    tokens.put("acos", new Integer(ACOS));
	    tokens.put("asin", new Integer(ASIN));
	    tokens.put("abs", new Integer(ABS));
	    tokens.put("sgn", new Integer(SGN));
	    tokens.put("floor", new Integer(FLOOR));
	    tokens.put("ceil", new Integer(CEIL));
	}
	
	/**
     * Buffer for values of factorial
     */
    static int factsize = 70;
    static double[] factorials;

	static {
	    factorials = new double[factsize];
	    factorials[0] = 1.0;
	    for (int i = 1; i < factsize; ++i)
	        factorials[i] = factorials[i - 1]*i;
	}

	static String syntaxError;

	/**
	 * The type of operator, constant, or function
	 */
	public int code;
	
	/**
	 * Value of a leaf, such as X or a custom function.
	 */
	Value value;
	
	/**
	 * Constructor of a leaf
	 */
	public Expression(int code) {
	    this.code = code;
	}
	
	/**
	 * Value of a constant
	 */
	double val;
	public Expression(double val) {
	    code = CONST;
	    this.val = val;
	}
	
	/**
	 * Constructor of a built-in leaf
	 */
	public Expression(int code, Value value) {
	    this.code = code;
	    this.value = value;
	}
	
	/**
	 * Constructor of a VALUE leaf
	 */
	public Expression(Value value) {
	    this.value = value;
	    code = VALUE;
	}

	/**
	 * Descendants of this node.
	 */
	Expression left;
	Expression right;
	Expression argument;
	Expression[] arguments;
	/**
	 * For a "(": the size of the functions stack when it was pushed, so that only what lies above
	 * it belongs to its group.
	 */
	int n;
	
	/**
	 * Create and parse a tree from the string.
	 * This uses the regular mathematical evaluation order, with ordinary parentheses.
	 */
	public static Expression parse(String s, Value value) throws SyntaxException {
	    return parse(s, value, null);
	}
	
	/**
	 * Create and parse a tree from the string.
	 * This uses the regular mathematical evaluation order, with ordinary parentheses.
	 */
	public static Expression parse(String s, Value value, CustomFunction custom) throws SyntaxException {
	    // The message is looked up on every call, so it follows the current Environment.messages
	    // bundle.
	    syntaxError = Environment.messages.getString("syntaxError");
	    // Token keys are all lowercase, so "SIN(X)" parses like "sin(x)".
	    s = s.toLowerCase();
	    
		Stack operators = new Stack();
		Stack functions = new Stack();
		// The start counts as a mark, so a leading minus is unary as it is after "(" or ",".
		operators.push(new Expression(MARK));
		
		loop: while (s.length() > 0) {
			s = s.trim();
			if (s.equals(""))
			    break;
			print("Functions:", functions);
			print("Operators:", operators);
			Enumeration e = tokens.keys();
			int code = -1;
			// A custom function is tried before the built-in tokens, so its key wins over any
			// built-in name with the same prefix.
			if (custom != null) {
				// attempt to parse a custom function
				Value customFunc = custom.parse(s);
				if (customFunc != null) {
				    // The parsed custom function consumes exactly getKeyLength() characters,
				    // whatever parse() itself read.
				    s = s.substring(custom.getKeyLength());
					functions.push(new Expression(customFunc));
					// A custom value right after "(" or "," satisfies the pending mark just as a
					// number would.
					if (peek(operators) == MARK) {
						operators.pop(); // Pop off the mark.
					}
					continue;
				}
			}
			// Hashtable key order is unspecified, so the first matching prefix may be a shorter
			// name, such as "atan" for "atan2" or "e" for "exp".
			while (e.hasMoreElements()) {
			    String test = (String)e.nextElement();
			    if (s.startsWith(test)) {
			        code = ((Integer)tokens.get(test)).intValue();
			        s = s.substring(test.length());
			        break;
			    }
			}
			// Extends a short match to the longer name: "atan" followed by "2" becomes atan2.
			if (code == ATAN) { // May be atan, atan2.
				if (s.startsWith("2")) {
					code = ATAN2;
					s = s.substring(1);
				}
			}
			// "e" followed by "xp" is exp, not the constant e times x.
			if (code == E) {  // May be exp.
				if (s.startsWith("xp")) {
					code = EXP;
					s = s.substring(2);
				}
			}
			// Check for special case: mark followed by minus.
			if (peek(operators) == MARK) {
				operators.pop(); // Pop off the mark.
				if (code == MINUS) {
					// Convert to a minus one times the following function or number.
					functions.push(new Expression(-1.0));
					operators.push(new Expression(MULT));
					continue;
				}
			}
			// Test for number.
			if (code == -1) {
		        // Counts leading digits and periods. For "3.5x" this is 3, leaving "x" for the
		        // next pass.
		        int suffixArg = getDouble(s);
		        if (suffixArg == 0) {
		            throw new SyntaxException(Environment.messages.getString("unrecognizedToken") + " " + s);
		        }
		        double dval;
		        try {
		            dval = new Double(s.substring(0, suffixArg)).doubleValue();
		        } catch (NumberFormatException nfe) {
		            // Digits and periods that make no number, such as "1.2.3" or ".".
		            throw new SyntaxException(Environment.messages.getString("unrecognizedToken") + " " + s);
		        }
		        functions.push(new Expression(dval));
		        s = s.substring(suffixArg);
		        continue;
			}
			// Found the operator or function.  Add it to the stack.
			if (code == X) {
			    functions.push(new Expression(code, value));
			    continue;
			} else if (isBasic(code)) {
			    functions.push(new Expression(code));
			    continue;

	        } else if (needsOneArgument(code)) {
	        	// One-argument and multi-argument functions wait on the operator stack until their
	        	// ")" supplies the arguments.
	        	operators.push(new Expression(code));
	        } else if (needsMultipleArguments(code)) {
	        	operators.push(new Expression(code));
	        } else if (isBinary(code)) {
				// Do this loop, starting with the top operator until no other
				// binary operators are found.
				for (;;) {
				    // Check if a function has been juxtaposed with an operator.
				    int code1 = peek(operators);
				    // A binary operator straight after a function name, as in "sin+1", has no
				    // parenthesised argument and is rejected.
				    if (needsOneArgument(code1) || needsMultipleArguments(code1)) {
						throw new SyntaxException(symbol(code1) + Environment.messages.getString("juxtaposedWith") + " " + symbol(code));
					}
		            if (!isBinary(code1)) {
		                break;
		            }
		            // Only a strictly higher precedence defers. Equal precedence combines first,
		            // so operators are left-associative: "8-3-2" is 3, and "2^3^2" is 64.
		            if (precedence(code) > precedence(code1)) {
		                // open up a slot for the new function
		                operators.push(new Expression(code));
		                continue loop;
		            }
		            // Top operator has equal or higher precedence.  Combine it
		            // with the top two functions.
		            combine(functions, operators);
		            code1 = peek(operators);
		            // Stops at a group boundary or an empty stack, so combining never crosses an
		            // open "(" or ",".
		            if (code1 == LEFTPAREN || code1 == COMMA || code1 < 0) {
		                break;
		            }
		        }
		        operators.push(new Expression(code));
			}
			if (code == LEFTPAREN) {
				// Add this ( to operators, followed by a special marker.
				Expression paren = new Expression(LEFTPAREN);
				paren.n = functions.size();
				operators.push(paren);
				operators.push(new Expression(MARK));
			} else if (code == RIGHTPAREN) {
				// for each of the items on the stack, up to the
				// beginning parenthesis, take the top entry from the
				// functions stack.  If the last object is a vector,
				// add the new function to it.
				// Else if the last value is a function, create a vector
				// and add this entry as the first value.
				// Now look for a function to set the argument.
				
				while (true) {
					int code1 = peek(operators);
					if (code1 < 0) {
						throw new SyntaxException(syntaxError + ": )");
					}
					// Operands separated by commas are gathered in a Vector kept on the functions
					// stack; the last operand is appended here.
					if (code1 == LEFTPAREN) {
						int depth = ((Expression)operators.pop()).n;
						Expression f;
						try {
						    f = (Expression)functions.pop();
						} catch (Exception ee) {
						    throw new SyntaxException(syntaxError + ": )");
						}
						// An empty stack, or anything below the group's "(" that is not its own
						// Vector, means there was no comma, so the group has exactly one operand.
						Object last = null;
						try {
						    last = functions.pop();
						} catch (EmptyStackException eee) {
							Vector v = new Vector();
							v.addElement(f);
							setArguments(functions, operators, v);
							break;
						}
						if (last instanceof Vector && functions.size() >= depth) {
							Vector v = (Vector)last;
							v.addElement(f);
							setArguments(functions, operators, v);
							break;
						} else {
						    // The item below belonged to an outer expression, so it is put back
						    // untouched.
						    functions.push(last);
		                    Vector v = new Vector();
							v.addElement(f);
							setArguments(functions, operators, v);
							break;
						}
					}
					// Binary operators inside the parentheses are combined until the "(" is
					// reached.
					if (isBinary(code1)) {
					    combine(functions, operators);
					} else {
						throw new SyntaxException(syntaxError + ": )");
					}
				}
			} else if (code == COMMA) {
				for (;;) {
					int code1 = peek(operators);
					if (code1 < 0) {
						throw new SyntaxException(syntaxError + ": ,");
					}
					if (code1 == LEFTPAREN) {
						int depth = ((Expression)operators.peek()).n;
						// add a mark to the top of the operators.
						operators.push(new Expression(MARK));
						Expression f;
						try {
						    f = (Expression)functions.pop();
						} catch (Exception ee) {
						    throw new SyntaxException(syntaxError + ": ,");
						}
						Object last = null;
						try {
						    last = functions.pop();
						} catch (EmptyStackException eee) {
							Vector v = new Vector();
							v.addElement(f);
							// The first comma starts a new argument Vector; later commas append to
							// it.
							functions.push(v);
							continue loop;
						}
						if (last instanceof Vector && functions.size() >= depth) {
							Vector v = (Vector)last;
							v.addElement(f);
							functions.push(v);
							continue loop;
						} else {
						    functions.push(last);
							Vector v = new Vector();
							v.addElement(f);
							functions.push(v);
							continue loop;
						}
					}
					if (isBinary(code1)) {
						// combine.
					    combine(functions, operators);
					} else {
						throw new SyntaxException(syntaxError + ": ,");
					}
				}
			}
		} // end of while
		// Combine whatever binary operators are left.
		while (true) {
			int code1 = peek(operators);
			if (code1 < 0)
				break;
			if (isBinary(code1)) {
				combine(functions, operators);
			} else {
				// An unclosed parenthesis or a function without arguments is left over.
				break;
			}
		}
		// A valid expression leaves exactly one tree. Leftover operands, a Vector, or an unclosed
		// "(" or function make this fail.
		if (functions.size() != 1) {
		    print("Function:", functions);
		    throw new SyntaxException(syntaxError);
		}
		if (operators.size() > 0) {
		    print("Operators:", operators);
		    throw new SyntaxException(syntaxError);
		}
		return (Expression)functions.pop();
	}

	/**
	 * Set arguments to the function on the top of the operators.
	 * Expects the vector to have a size of one or more.
	 */
	public static void setArguments(Stack functions, Stack operators, Vector v) throws SyntaxException {
		int code1 = peek(operators);
		// A plain "(...)" group with no function before it: its single operand is pushed back as
		// is.
		if (code1 < 0 || code1 == LEFTPAREN) {
		    // No function is waiting for these arguments.  So, the vector 
		    // can only be a vector of one Expression.
		    if (v.size() != 1) {
		        throw new SyntaxException(syntaxError);
		    }
			functions.push(v.elementAt(0));
		}
		// These checks are not exclusive with else. At most one of them matches for any code, so
		// only one branch runs.
		if (needsOneArgument(code1)) {
			// assume one argument
			if (v.size() != 1) {
			    throw new SyntaxException(symbol(code1) + " " + Environment.messages.getString("needsOneArgument"));
			}
			// The function is popped from the operator stack and pushed as a finished operand.
			Expression f = (Expression)operators.pop();
			f.setArgument((Expression)v.elementAt(0));
			functions.push(f);
		}
		if (needsMultipleArguments(code1)) {
			Expression f = (Expression)operators.pop();
			f.setArguments(v);
			functions.push(f);
		}
		// A binary operator before "(" means the group is an ordinary operand of it; the operator
		// stays for a later combine.
		if (isBinary(code1)) {
			if (v.size() != 1) {
			    throw new SyntaxException(symbol(code1) + " " + Environment.messages.getString("needsOneArgument"));
			}
			functions.push(v.elementAt(0));
		}
		print("Functions:", functions);
		print("Operators:", operators);
	}
	
	/**
	 * Set the function that is the argument to the top function.
	 */
	public void setArgument(Expression argument) {
	    this.argument = argument;
	}
	
	/**
	 * Set the vector of arguments in this function.
	 */
	public void setArguments(Vector v) throws SyntaxException {
	    // atan2 keeps its two arguments in left and right, which getValue reads, rather than in
	    // the arguments array.
	    if (code == ATAN2) {
		    if (v.size() != 2) {
		        throw new SyntaxException("atan2 " + Environment.messages.getString("needsTwoArguments"));
		    }
			left = (Expression)v.elementAt(0);
			right = (Expression)v.elementAt(1);
		} else {
		    // max and min accept any count of one or more, since the Vector always holds at least
		    // one operand.
		    arguments = new Expression[v.size()];
			for (int i = 0; i < v.size(); ++i) {
				arguments[i] = (Expression)v.elementAt(i);
			}
		}
	}
	
	/**
	 * Get the count of the continuous characters that are
	 * digits or periods.
	 */
	public static int getDouble(String s) {
	    // Stops at the first character that is neither a digit nor a period; returns 0 when s does
	    // not start with one.
	    int i;
	    for (i = 0; i < s.length(); ++i) {
	        char c = s.charAt(i);
	        if ((c < '0' || c > '9') && 
	            c != '.') {
	            break;
	        }
	    }
	    return i;
	}
	
	/**
	 * Get the count of the continuous characters that are
	 * digits.
	 */
	public static int getInt(String s) {
	    int i;
	    for (i = 0; i < s.length(); ++i) {
	        char c = s.charAt(i);
	        if (c < '0' || c > '9')
	            break;
	    }
	    return i;
	}
	
	public static void combine(Stack functions, Stack operators) throws SyntaxException {
        // Take the top two functions off the functions stack and
        // the top operator off the operators stack and
        // combine them into the top of the functions stack.
        try {
            // The right operand is on top, so it is popped before the left one. This keeps "a-b"
            // and "a/b" in order.
            Expression second = (Expression)functions.pop();
            Expression first = (Expression)functions.pop();
    		Expression f = (Expression)operators.pop();
    		// This is the two-operand overload, used for binary operators.
    		f.setArguments(first, second);
    		functions.push(f);
        } catch (EmptyStackException ee) {
            throw new SyntaxException(Environment.messages.getString("twofunctionsNeeded"));
        }
	}

	/**
	 * Set the two operands of this binary operator.
	 */
	public void setArguments(Expression a, Expression b) {
		left = a;
		right = b;
	}

	/**
	 * Peek at the top operator code in the stack.  Return -1 if the stack is empty.
	 */
	public static int peek(Stack stk) {
		// -1 matches no code, so callers treat it as "no operator".
		try {
			Expression top = (Expression)stk.peek();
			return top.code;
		} catch (EmptyStackException ee) {
			return -1;
		}
	}

	/**
	 * Each code has a corresponding readable form of symbol.  Return the symbol
	 * of the code.
	 */
	public static String symbol(int code) {
	    // Reverse lookup over the token table. Codes without a key, such as MARK or CONST, come
	    // back as their number.
	    Enumeration e = tokens.keys();
	    while (e.hasMoreElements()) {
	        String test = (String)e.nextElement();
	        if (code == ((Integer)tokens.get(test)).intValue()) {
    		    return test;
    		}
	    }
		return String.valueOf(code);
	}
	
	public double getValue() {
		switch (code) {
		case PLUS:
			return left.getValue() + right.getValue();

		case MINUS:
			return left.getValue() - right.getValue();

		case MULT:
			return left.getValue() * right.getValue();

		case DIV:
			return left.getValue() / right.getValue();

		case POW: {
			return Math.pow(left.getValue(), right.getValue());
		}
		case PI: {
			return Math.PI;
		}
		case E: {
			return Math.E;
		}
		case X: {
		    return value.getValue();
		}
		case VALUE: {
		    return value.getValue();
		}
		case CONST: {
		    return val;
		}
		case RAND: {
			return Math.random();
		}
		case ATAN2: {
			return Math.atan2(left.getValue(), right.getValue());
		}
		case MAX: {
			// Starts at negative infinity so that any argument replaces it. NaN arguments never
			// compare greater, so they are skipped.
			double value = Double.NEGATIVE_INFINITY;
			for (int i = 0; i < arguments.length; ++i) {
				double arg = arguments[i].getValue();
				if (value < arg)
					value = arg;
			}
			return value;
		}
		case MIN: {
			double value = Double.POSITIVE_INFINITY;
			for (int i = 0; i < arguments.length; ++i) {
				double arg = arguments[i].getValue();
				if (value > arg)
					value = arg;
			}
			return value;
		}

		case SIN: {
			return Math.sin(argument.getValue());
		}

		case SQRT: {
			return Math.sqrt(argument.getValue());
		}

		case LN: {
			return Math.log(argument.getValue());
		}

		case COS: {
			return Math.cos(argument.getValue());
		}

		case TAN: {
			// Computed as sin/cos. Near odd multiples of pi/2 this gives very large values rather
			// than an infinity.
			return Math.sin(argument.getValue()) / Math.cos(argument.getValue());
		}

		case EXP: {
			return Math.exp(argument.getValue());
		}

		case ATAN: {
			return Math.atan(argument.getValue());
		}

		case ACOS: {
			return Math.acos(argument.getValue());
		}

		case ASIN: {
			return Math.asin(argument.getValue());
		}

		case ABS: {
			return Math.abs(argument.getValue());
		}

		case SGN: {
		    double arg = argument.getValue();
		    if (arg < 0) {
		        return -1;
	        } else if (arg > 0) {
	            return 1;
		    } else {
		        return 0;
		    }
		}

		case FLOOR: {
			return Math.floor(argument.getValue());
		}

		case CEIL: {
			return Math.ceil(argument.getValue());
		}

		case FACT: {
		    double arg = argument.getValue();
			
		    // NaN, positive infinity and negatives have no factorial here and give NaN.
		    if (Double.isNaN(arg)) {
		        return Double.NaN;
			}

			if (arg == Double.POSITIVE_INFINITY) {
			    return Double.NaN;
			}

			if (arg < 0.0) {
			    return Double.NaN;
			}
			
			// Truncates with a small tolerance, so 4.9999999 counts as 5 and 5.7 as 5.
			int n = (int)(arg + 0.0000001);
			// Table entries cover 0 through 69. Larger n continues from 69!, and beyond 170 the
			// product reaches infinity, where the loop stops.
			if (n < factsize) {
			    return factorials[n];
			} else {
			    double val = factorials[factsize - 1];
				for (int i = factsize; i <= n && val < Double.POSITIVE_INFINITY; ++i)
				    val *= i;
				return val;
			}
		}
		}
		// Codes without a case, such as separators or marks, evaluate to 0.
		return 0.0;
	}
	
	/**
	 * Precedence of a binary operator; a higher value binds tighter.
	 */
	public static int precedence(int code) {
		switch (code) {
		case PLUS:
		case MINUS:
			return 0;
		case MULT:
		case DIV:
			return 1;
		case POW:
			return 2;
		default:
			// Non-binary codes get a high value, so they are never combined as operators by
			// precedence.
			return 100;
		}
	}
	
	/**
	 * Return true if the code is a binary operator.
	 */
	public static boolean isBinary(int code) {
		// Each category is a contiguous range of codes. A new code must lie inside its category's
		// range.
		return (code >= SMALLBINARY && code <= LARGEBINARY);
	}
	
	/**
	 * Return true if the code is a function that needs a vector of arguments.
	 */
	public static boolean needsMultipleArguments(int code) {
		return (code >= SMALLMULTI && code <= LARGEMULTI);
	}
	
	/**
	 * Return true if the code is a function that needs one argument.
	 */
	public static boolean needsOneArgument(int code) {
		return (code >= SMALLFUNCTION && code <= LARGEFUNCTION);
	}

	/**
	 * Return true if the code is a basic leaf such as x, a constant or a value.
	 */
	public static boolean isBasic(int code) {
		return (code >= SMALLBASIC && code <= LARGEBASIC);
	}
	
	/**
	 * Return true if the code is a special type of operator.
	 */
	public static boolean isSpecialOperator(int code) {
		return (code >= SMALLSPECIAL && code <= LARGESPECIAL);
	}
	
	// Debugging hook for the parser stacks; prints nothing.
	public static void print(String label, Stack stk) {}
	
	public static void main(String[] argv) {
	    try {
	        Expression expr = parse("1*sin(1)", null);
	        System.out.println(expr.getValue());
	    } catch (Exception e) {
	        System.out.println(e);
	        e.printStackTrace(System.out);
	    }
	}
}
