<html><body>로그아웃</body></html>
