// Stand-in for the e-invoice web service, written for this project's tests and start command:
// its state (users, invoices, tokens, favourites, verification codes) and the operations on it.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

	static final class User {
		String userName, password, nickname, phone;
	}

	static final class Invoice {
		String fiscalCode, taxer, customer, commodity, amount, createTime, phone;
	}

	static final class Token {
		String userName, terminalSN, tokenCode;
	}

	static final class Favorite {
		String favoriteId, userName, type, fiscalCode, label, remark;
		// a paper favourite's own fields and its stored photo's file name
		String commodity, amount, createDate, customer, photo;
	}

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Invoice> invoices = new LinkedHashMap<>();
	final Map<String, Token> tokens = new HashMap<>();
	final List<Favorite> favorites = new ArrayList<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, String> validated = new HashMap<>();
	final Random random = new Random();
	int lastFavoriteId = 0;

	Store(Path dataDir) throws IOException {
		for (String[] f : rows(dataDir.resolve("users.txt"), 4)) {
			User u = new User();
			u.userName = f[0];
			u.password = f[1];
			u.nickname = f[2];
			u.phone = f[3];
			users.put(u.userName, u);
		}
		for (String[] f : rows(dataDir.resolve("invoices.txt"), 7)) {
			Invoice i = new Invoice();
			i.fiscalCode = f[0];
			i.taxer = f[1];
			i.customer = f[2];
			i.commodity = f[3];
			i.amount = f[4];
			i.createTime = f[5];
			i.phone = f[6];
			invoices.put(i.fiscalCode, i);
		}
	}

	/** Tab-separated lines; blank lines and lines starting with # are skipped. */
	private static List<String[]> rows(Path file, int columns) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\t");
			if (f.length != columns)
				throw new IOException(file + ": expected " + columns + " columns: " + line);
			rows.add(f);
		}
		return rows;
	}

	/* ---------------- user ---------------- */

	synchronized Soap.El login(Map<String, String> p) {
		User u = users.get(p.get("userName"));
		if (u == null || !u.password.equals(p.get("password")))
			return Soap.result("401", "用户名或密码错误");
		Token t = new Token();
		t.userName = u.userName;
		t.terminalSN = p.get("terminalSN");
		t.tokenCode = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(t.tokenCode, t);
		EinvServer.log("login " + u.userName + " on " + t.terminalSN);
		return Soap.result("200", "登录成功").add(new Soap.El("token")
				.put("userName", t.userName).put("terminalSN", t.terminalSN).put("tokenCode", t.tokenCode));
	}

	synchronized Soap.El logout(Map<String, String> token) {
		Token t = check(token);
		if (t == null)
			return Soap.result("401", "用户认证已过期");
		tokens.remove(t.tokenCode);
		EinvServer.log("logout " + t.userName);
		return Soap.result("200", "已退出登录");
	}

	synchronized Soap.El getUserInfo(Map<String, String> token) {
		Token t = check(token);
		if (t == null)
			return Soap.result("401", "用户认证已过期");
		User u = users.get(t.userName);
		return Soap.result("200", "成功").add(new Soap.El("userInfo")
				.put("userName", u.userName).put("phoneNo", u.phone).put("nickname", u.nickname));
	}

	/** The token a login issued and no logout ended, when the sent one is that; else null. */
	synchronized Token check(Map<String, String> sent) {
		Token t = tokens.get(sent.get("tokenCode"));
		if (t == null || !t.userName.equals(sent.get("userName")) || !same(t.terminalSN, sent.get("terminalSN")))
			return null;
		return t;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null || b.isEmpty() : a.equals(b);
	}

	/* ---------------- invoice ---------------- */

	synchronized Soap.El queryInvByFiscal(String fiscalCode) {
		if (fiscalCode == null || fiscalCode.length() != 20)
			return Soap.result("400", "税控码应为20位");
		Invoice i = invoices.get(fiscalCode);
		if (i == null)
			return Soap.result("404", "发票不存在");
		return Soap.result("200", "成功").add(links(new Soap.El("queryInvoice")
				.put("fiscalCode", i.fiscalCode).put("createTime", i.createTime).put("amount", i.amount), i)
				.put("taxer", i.taxer));
	}

	synchronized Soap.El getFindVerificationCode(String phoneNo) {
		if (phoneNo == null || !phoneNo.matches("\\d{11}"))
			return Soap.result("400", "手机号码格式不正确");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phoneNo, code);
		validated.remove(phoneNo);
		EinvServer.log("sms to " + phoneNo + ": verification code " + code);
		return Soap.result("200", "验证码已发送");
	}

	synchronized Soap.El validFindVerificationCode(String phoneNo, String code) {
		if (code == null || !code.equals(codes.get(phoneNo)))
			return Soap.result("400", "验证码错误");
		validated.put(phoneNo, code);
		return Soap.result("200", "验证成功");
	}

	synchronized Soap.El findInvoice(Map<String, String> p) {
		String phone = p.get("phoneNo");
		String code = p.get("verificationCode");
		if (code == null || !code.equals(validated.get(phone)))
			return Soap.result("400", "验证码未通过验证");
		String month = month(p.get("time"));
		if (month == null)
			return Soap.result("400", "消费时间格式不正确");
		String customer = p.get("customer") == null ? "" : p.get("customer").trim();
		Soap.El ret = Soap.result("200", "成功");
		int found = 0;
		for (Invoice i : invoices.values()) {
			if (i.phone.equals(phone) && i.customer.equals(customer) && i.createTime.startsWith(month)) {
				ret.add(links(new Soap.El("findedInvoiceList")
						.put("fiscalCode", i.fiscalCode).put("taxer", i.taxer).put("customer", i.customer)
						.put("commodity", i.commodity).put("amount", i.amount).put("createDate", i.createTime), i));
				found++;
			}
		}
		if (found == 0)
			return Soap.result("404", "未找到发票");
		return ret;
	}

	/** An electronic invoice's image page and short link, which GET serves. */
	private static Soap.El links(Soap.El e, Invoice i) {
		return e.put("picUrl", EinvServer.BASE + "/einv/" + i.fiscalCode)
				.put("shortUrl", EinvServer.BASE + "/s/" + i.fiscalCode);
	}

	/** "yyyy/MM/" from a month as a date button shows it (2015-03, 2015年03月, 2015/3 ...); null if none. */
	static String month(String time) {
		if (time == null)
			return null;
		String year = null, month = null;
		Matcher m = Pattern.compile("\\d+").matcher(time);
		while (m.find()) {
			String g = m.group();
			if (g.length() == 4 && year == null)
				year = g;
			else if (g.length() <= 2 && month == null)
				month = g;
		}
		if (year == null || month == null || Integer.parseInt(month) < 1 || Integer.parseInt(month) > 12)
			return null;
		return year + "/" + String.format("%02d", Integer.parseInt(month)) + "/";
	}

	/* ---------------- favourites ---------------- */

	synchronized Soap.El getFavoriteList(Token t) {
		Soap.El ret = Soap.result("200", "成功");
		int count = 0;
		// oldest first: the client shows the list from its end
		for (Favorite f : favorites) {
			if (!f.userName.equals(t.userName))
				continue;
			Soap.El e = new Soap.El("favoriteList").put("favoriteId", f.favoriteId).put("type", f.type);
			if ("0".equals(f.type)) {
				Invoice i = invoices.get(f.fiscalCode);
				links(e.put("commodity", i.commodity).put("customer", i.customer).put("amount", i.amount)
						.put("createDate", i.createTime), i);
			} else {
				e.put("commodity", f.commodity).put("customer", f.customer).put("amount", f.amount)
						.put("createDate", f.createDate)
						.put("picUrl", EinvServer.BASE + "/pinv/" + f.favoriteId)
						.put("shortUrl", EinvServer.BASE + "/photos/" + f.photo);
			}
			ret.add(e.put("label", f.label).put("remark", f.remark));
			count++;
		}
		if (count == 0)
			return Soap.result("400", "收藏夹为空");
		return ret;
	}

	synchronized Soap.El addFavorite(Token t, String fiscalCode) {
		if (!invoices.containsKey(fiscalCode))
			return Soap.result("404", "发票不存在");
		if (electronic(t, fiscalCode) != null)
			return Soap.result("400", "发票已收藏过");
		Favorite f = newFavorite(t, "0");
		f.fiscalCode = fiscalCode;
		return Soap.result("200", "收藏成功");
	}

	synchronized Soap.El delFavorite(Token t, String favoriteId) {
		Favorite f = find(t, favoriteId, null);
		if (f == null)
			return Soap.result("404", "收藏不存在");
		favorites.remove(f);
		return Soap.result("200", "收藏已取消");
	}

	synchronized Soap.El einvIsFavorite(Token t, String fiscalCode) {
		return Soap.result("200", "成功").put("isFavorite", electronic(t, fiscalCode) != null ? "1" : "0");
	}

	synchronized Soap.El updateForEinv(Token t, Map<String, String> p) {
		Favorite f = find(t, p.get("favoriteId"), "0");
		if (f == null)
			return Soap.result("404", "收藏不存在");
		f.label = p.get("label");
		f.remark = p.get("remark");
		return Soap.result("200", "修改成功");
	}

	synchronized Soap.El updateForPinv(Token t, Map<String, String> p) {
		Favorite f = find(t, p.get("favoriteId"), "1");
		if (f == null)
			return Soap.result("404", "收藏不存在");
		f.label = p.get("label");
		f.remark = p.get("remark");
		paperFields(f, p);
		return Soap.result("200", "修改成功");
	}

	/** A paper favourite from the upload; its photo is already stored under the given file name. */
	synchronized Favorite addPaper(Token t, Map<String, String> p, String photo) {
		Favorite f = newFavorite(t, "1");
		paperFields(f, p);
		f.photo = photo;
		return f;
	}

	private static void paperFields(Favorite f, Map<String, String> p) {
		f.commodity = p.get("commodity");
		f.amount = p.get("amount");
		f.createDate = p.get("createDate");
		f.customer = p.get("customer");
	}

	private Favorite newFavorite(Token t, String type) {
		Favorite f = new Favorite();
		f.favoriteId = String.valueOf(++lastFavoriteId);
		f.userName = t.userName;
		f.type = type;
		favorites.add(f);
		return f;
	}

	private Favorite electronic(Token t, String fiscalCode) {
		for (Favorite f : favorites) {
			if (f.userName.equals(t.userName) && "0".equals(f.type) && f.fiscalCode.equals(fiscalCode))
				return f;
		}
		return null;
	}

	private Favorite find(Token t, String favoriteId, String type) {
		for (Favorite f : favorites) {
			if (f.userName.equals(t.userName) && f.favoriteId.equals(favoriteId) && (type == null || type.equals(f.type)))
				return f;
		}
		return null;
	}

	/** A paper favourite by id, for its page. */
	synchronized Favorite paper(String favoriteId) {
		for (Favorite f : favorites) {
			if ("1".equals(f.type) && f.favoriteId.equals(favoriteId))
				return f;
		}
		return null;
	}
}
