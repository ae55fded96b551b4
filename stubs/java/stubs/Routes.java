package stubs;

/** The endpoints that the stand-in server answers, one class an area. */
final class Routes {
    private Routes() {
    }

    static void register(StubServer server) {
        AuthRoutes.register(server);
        HomeRoutes.register(server);
        MainRoutes.register(server);
        ReportRoutes.register(server);
        ChildRoutes.register(server);
        MediaRoutes.register(server);
        CasualRoutes.register(server);
        ContentRoutes.register(server);
        CommunicationRoutes.register(server);
        DailyRoutes.register(server);
        AttendanceRoutes.register(server);
        StaffCheckInRoutes.register(server);
        PublicModeRoutes.register(server);
        FamilyRoutes.register(server);
        SafetyRoutes.register(server);
    }
}
