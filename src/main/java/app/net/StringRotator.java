/*
 * Rotates strings by reversing pieces. rotateLeft reverses each part and then the whole, while
 * rotateRight reverses the whole and then each part.
 */
package app.net;

/**
 * A字符串向左移动2位
 * B字符串向右移动2位
 */
public class StringRotator {
    public static String reverse(String s) {
        char[] charArray = s.toCharArray();
        int len = charArray.length;
        for (int i = 0; i < len / 2; i++) {
            char temp = charArray[i];
            charArray[i] = charArray[len - 1 - i];
            charArray[len - 1 - i] = temp;
        }
        return String.valueOf(charArray);
    }

    public static String rotateLeft(String s, int offset) {
        String left = s.substring(0, offset);
        String right = s.substring(offset);
        // Worked example: "abcdefg" with offset 2 splits into "ab" and "cdefg", which become "ba"
        // and "gfedc", and reversing "bagfedc" gives "cdefgab". An offset larger than the length
        // throws.
        return reverse(reverse(left) + reverse(right));
    }
   public static void main(String[] args) {
        String input = "abcdefg";
        System.out.println("左移2位字符串结果：" + rotateLeft(input, 2));
        System.out.println("右移2位字符串结果：" + rotateRight(input, 2));
    }

    /**
     * Worked example: "abcdefg" reversed is "gfedcba", which splits into "gf" and "edcba", and
     * these become "fg" and "abcde", giving "fgabcde".
     */
    public static String rotateRight(String s, int offset) {
        s = reverse(s);
        String left = s.substring(0, offset);
        String right = s.substring(offset);
        return reverse(left) + reverse(right);
    }
}
