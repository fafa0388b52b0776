import com.ibm.dtx.SPET7jexit.SPETestJExit;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * RunExit - a stand-in for the translator that loads SPETestJExit as a Java exit.
 *
 * 	args[0]  Delimiters: element, repeat, sub-element, then optional segment delimiter
 * 	args[1]  File holding one transaction
 *
 * Prints the string that Type7_Checks returns.
 */
public class RunExit {

	public static void main(String[] args) throws Exception {
		String hipaaData = new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8").trim();
		System.out.println(new SPETestJExit().Type7_Checks(args[0], hipaaData));
	}
}
