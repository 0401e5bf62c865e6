// Stand-in for the game's version server. Run as: java stubs/server/VersionServer.java PORT RESVER LIBVER
// It listens on 127.0.0.1 and answers each request frame (4-byte big-endian length counting itself,
// then the client's resource and library versions) with a 12-byte frame: 12, RESVER, LIBVER.

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class VersionServer {
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		int resVer = Integer.parseInt(args[1]);
		int libVer = Integer.parseInt(args[2]);
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("version server on 127.0.0.1:" + port + ", res " + resVer + " lib " + libVer);
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> answer(socket, resVer, libVer)).start();
		}
	}

	private static void answer(Socket socket, int resVer, int libVer) {
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				int length = in.readInt();
				byte[] body = new byte[length - 4];
				in.readFully(body);
				DataInputStream request = new DataInputStream(new ByteArrayInputStream(body));
				System.out.println("version server: client res " + request.readInt() + " lib " + request.readInt());
				out.writeInt(12);
				out.writeInt(resVer);
				out.writeInt(libVer);
				out.flush();
			}
		} catch (IOException e) {
			// the client closed the connection
		}
	}
}
