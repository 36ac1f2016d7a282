// Stand-in for the holiday server, which can't be had here. JDK only; run from the project's root:
//   java stubs/HolidayServer.java [PORT] [DATES_FILE]
// It listens on 127.0.0.1 (port 8765 unless given) and answers GET /holiday?year=YYYY with
// {"code":1000,"data":{"holiday":[...],"rest":[...]}}, the dates of that year in the dates file
// (stubs/holidays.txt: one "yyyy-MM-dd holiday|rest" a line). A year it has no dates for, or a
// request without a year, gets {"code":1001,...}.

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class HolidayServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path datesFile = Path.of(args.length > 1 ? args[1] : "stubs/holidays.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/holiday", exchange -> {
            String year = null;
            String query = exchange.getRequestURI().getQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("year=")) {
                    year = pair.substring(5);
                }
            }
            List<String> holiday = new ArrayList<>();
            List<String> rest = new ArrayList<>();
            for (String line : Files.readAllLines(datesFile)) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length == 2 && fields[0].startsWith(year + "-")) {
                    ("rest".equals(fields[1]) ? rest : holiday).add("\"" + fields[0] + "\"");
                }
            }
            String answer = holiday.isEmpty() && rest.isEmpty()
                    ? "{\"code\":1001,\"msg\":\"no dates for year " + year + "\"}"
                    : "{\"code\":1000,\"data\":{\"holiday\":" + holiday + ",\"rest\":" + rest + "}}";
            System.out.println("HolidayServer: " + exchange.getRequestURI() + " -> " + answer);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("HolidayServer: listening on 127.0.0.1:" + port);
    }
}
