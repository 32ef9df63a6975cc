package quaberix.forum;

/**
 * A message's state for one user, as one-letter codes.
 */
public class Status
{
	public boolean neww;
	public boolean read;
	public boolean tagged;
	public boolean self;

	public Status()
	{
		neww = false;		// new to the user
		read = false;	// previously read by the user
		tagged = false;	// tagged by a user
		self = false;		// the object is "self" (user http page)
	}

	public Status(String s)
	{
		neww = false;		// new to the user
		read = false;	// previously read by the user
		tagged = false;	// tagged by a user
		self = false;		// the object is "self" (user http page)

		// Only single codes are read back; "+", "++", "*" and "X" written by toString set one flag
		// or none.
		if(s.equals("N"))
			neww = true;
		else if(s.equals("-"))
			read = true;
		else if(s.equals("X"))
			tagged = true;
		else if(s.equals("."))
			self = true;
		else
			System.err.println("Unknown status annotation: "+ s);
	}

	/**
	 * Tagged wins over everything; new and read together give "+", or "++" for self.
	 */
	public String toString()
	{
		if(neww && read && tagged)
			return "*";
		if(neww && !read && tagged)
			return "*";
		if(neww && read && !tagged && self)
			return "++";
		if(neww && read && !tagged && !self)
			return "+";
		if(!neww && read && tagged)
			return "X";
		if(!neww && !read && tagged)
			return "X";
		if(neww && !read && !tagged)
			return "N";
		if(!neww && read && !tagged)
			return "-";
		// Self shows only when no other flag is set.
		if(!neww && !read && !tagged && self)
			return ".";
		if(!neww && !read && !tagged && !self)
			return "?";

		// Unreachable: the cases above cover every combination.
		return "?!";
	}
}
