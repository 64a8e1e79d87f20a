/*
 * Stand-in for the remote conversion server (http://converter.example/api/convert/...), which
 * can't be had here. It really converts, with PDFBox and Apache POI, answers with the JSON that
 * ConvertResultBean reads, and serves the results that its answers name. The build starts it on
 * 127.0.0.1:80 for the tests and the start; stubs/hosts points converter.example at this machine.
 */
package converter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConversionServer {
    private static final String HOST = "http://converter.example";
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final Path results;
    private final AtomicInteger ids = new AtomicInteger();

    public ConversionServer(Path results) {
        this.results = results;
    }

    public static void main(String[] args) throws IOException {
        ConversionServer converter = new ConversionServer(Files.createTempDirectory("converted"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/api/convert/", converter::convert);
        server.createContext("/files/", converter::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("Conversion server stand-in on " + HOST);
    }

    private void convert(HttpExchange exchange) throws IOException {
        String kind = exchange.getRequestURI().getPath().replaceAll("^/api/convert/|/$", "");
        try {
            List<Map.Entry<String, byte[]>> files = readParts(exchange);
            if (files.isEmpty()) {
                throw new IOException("no file");
            }
            Map.Entry<String, byte[]> first = files.get(0);
            String base = first.getKey().replaceAll("\\.[^.]*$", "");
            Map<String, byte[]> outputs = new LinkedHashMap<>();
            switch (kind) {
                case "pdf2docx":
                    outputs.put(base + ".docx", textToDocx(pdfText(first.getValue())));
                    break;
                case "pdf2txt":
                    outputs.put(base + ".txt", pdfText(first.getValue()).getBytes(StandardCharsets.UTF_8));
                    break;
                case "docx2pdf":
                    outputs.put(base + ".pdf", textToPdf(docxText(first.getValue())));
                    break;
                case "txt2pdf":
                    outputs.put(base + ".pdf", textToPdf(new String(first.getValue(), StandardCharsets.UTF_8)));
                    break;
                case "pdf2jpg":
                    List<byte[]> pages = pdfToJpegs(first.getValue());
                    for (int i = 0; i < pages.size(); i++) {
                        outputs.put(base + "_" + (i + 1) + ".jpg", pages.get(i));
                    }
                    break;
                case "image2pdf":
                    outputs.put(base + ".pdf", imagesToPdf(files));
                    break;
                default:
                    answer(exchange, 404, "{\"code\":404,\"message\":\"unknown conversion\"}");
                    return;
            }
            answer(exchange, 200, success(outputs));
        } catch (Exception e) {
            answer(exchange, 400, "{\"code\":400,\"message\":\"" + String.valueOf(e.getMessage())
                    .replaceAll("[\"\\\\\\p{Cntrl}]", " ") + "\"}");
        }
    }

    private String success(Map<String, byte[]> outputs) throws IOException {
        Path folder = results.resolve(String.valueOf(ids.incrementAndGet()));
        Files.createDirectories(folder);
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, byte[]> output : outputs.entrySet()) {
            Files.write(folder.resolve(output.getKey()), output.getValue());
            urls.add("\"" + HOST + "/files/" + folder.getFileName() + "/"
                    + URLEncoder.encode(output.getKey(), "UTF-8").replace("+", "%20") + "\"");
        }
        return "{\"code\":200,\"url\":" + urls.get(0) + ",\"urls\":[" + String.join(",", urls) + "]}";
    }

    private void serve(HttpExchange exchange) throws IOException {
        Path file = results.resolve(exchange.getRequestURI().getPath().substring("/files/".length())).normalize();
        if (!file.startsWith(results) || !Files.isRegularFile(file)) {
            answer(exchange, 404, "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The multipart/form-data parts that carry a file, as file name and content, in the order sent.
     */
    private static List<Map.Entry<String, byte[]>> readParts(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            throw new IOException("not multipart");
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] delimiter = ("\r\n--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        List<Map.Entry<String, byte[]>> parts = new ArrayList<>();
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int headers = start + delimiter.length + 2;
            int next = indexOf(data, delimiter, headers);
            int content = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers);
            if (next < 0 || content < 0 || content > next) {
                break;
            }
            Matcher name = FILE_NAME.matcher(new String(data, headers, content - headers, StandardCharsets.UTF_8));
            if (name.find()) {
                parts.add(Map.entry(name.group(1), Arrays.copyOfRange(data, content + 4, next)));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String pdfText(byte[] pdf) throws IOException {
        try (PDDocument document = Loader.loadPDF(pdf)) {
            return new PDFTextStripper().getText(document);
        }
    }

    private static List<byte[]> pdfToJpegs(byte[] pdf) throws IOException {
        List<byte[]> pages = new ArrayList<>();
        try (PDDocument document = Loader.loadPDF(pdf)) {
            PDFRenderer renderer = new PDFRenderer(document);
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(renderer.renderImageWithDPI(i, 72), "jpg", out);
                pages.add(out.toByteArray());
            }
        }
        return pages;
    }

    private static String docxText(byte[] docx) throws IOException {
        StringBuilder text = new StringBuilder();
        try (XWPFDocument document = new XWPFDocument(new ByteArrayInputStream(docx))) {
            for (XWPFParagraph paragraph : document.getParagraphs()) {
                text.append(paragraph.getText()).append('\n');
            }
        }
        return text.toString();
    }

    private static byte[] textToDocx(String text) throws IOException {
        try (XWPFDocument document = new XWPFDocument()) {
            for (String line : text.split("\\r?\\n")) {
                document.createParagraph().createRun().setText(line);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.write(out);
            return out.toByteArray();
        }
    }

    /**
     * Lays the text out line by line on A4 pages; characters the standard font lacks show as '?'.
     */
    private static byte[] textToPdf(String text) throws IOException {
        PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        float margin = 50, leading = 14;
        try (PDDocument document = new PDDocument()) {
            PDPageContentStream stream = null;
            float y = 0;
            for (String line : text.split("\\r?\\n")) {
                if (stream == null || y < margin) {
                    if (stream != null) {
                        stream.endText();
                        stream.close();
                    }
                    PDPage page = new PDPage(PDRectangle.A4);
                    document.addPage(page);
                    stream = new PDPageContentStream(document, page);
                    stream.beginText();
                    stream.setFont(font, 11);
                    y = page.getMediaBox().getHeight() - margin;
                    stream.newLineAtOffset(margin, y);
                } else {
                    stream.newLineAtOffset(0, -leading);
                }
                y -= leading;
                stream.showText(encodable(font, line));
            }
            if (stream != null) {
                stream.endText();
                stream.close();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    private static String encodable(PDType1Font font, String line) {
        StringBuilder text = new StringBuilder();
        for (char c : line.toCharArray()) {
            try {
                font.encode(String.valueOf(c));
                text.append(c);
            } catch (IllegalArgumentException | IOException e) {
                text.append('?');
            }
        }
        return text.toString();
    }

    private static byte[] imagesToPdf(List<Map.Entry<String, byte[]>> images) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (Map.Entry<String, byte[]> file : images) {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.getValue()));
                if (image == null) {
                    throw new IOException("not an image");
                }
                PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
                document.addPage(page);
                PDImageXObject xObject = LosslessFactory.createFromImage(document, image);
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    stream.drawImage(xObject, 0, 0);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }
}
